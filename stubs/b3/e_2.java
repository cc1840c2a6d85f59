// Stand-in for Google Maps' OnMapReadyCallback (obfuscated b3.e_2).
package b3;

public interface e_2 {
    /** onMapReady. */
    void g(c_2 map);
}
