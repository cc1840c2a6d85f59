package mapapi;

/**
 * A map view that a container (com.dalterex.app.core.map.MapView) shows and delegates to.
 */
public interface MapDelegate {
}
