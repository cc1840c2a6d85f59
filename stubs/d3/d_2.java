// Stand-in for Google Maps' Marker type as the map's marker listeners name it (obfuscated d3.d_2).
package d3;

public class d_2 {
}
