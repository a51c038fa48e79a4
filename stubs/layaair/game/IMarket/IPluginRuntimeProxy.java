// Stand-in for the LayaAir engine's host interface (the engine is on no registry and is not
// rebuilt): the engine asks the host for values through it.
package layaair.game.IMarket;

public interface IPluginRuntimeProxy {
    Object laya_get_value(String key);
}
