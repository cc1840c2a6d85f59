/*
 * Wraps each primitive in a newly allocated wrapper object returned as Object; each call builds a
 * fresh instance, never a cached one.
 */
package app.boxing;

public final class  Boxing {
  public static Object boxBoolean(boolean b) { return new Boolean(b); }
  public static Object boxDouble(double d) { return new Double(d); }
  public static Object boxByte(byte b) { return new Byte(b); }
  public static Object boxShort(short s) { return new Short(s); }
  public static Object boxFloat(float f) { return new Float(f); }
  public static Object boxInt(int i) { return new Integer(i); }
  public static Object boxLong(long l) { return new Long(l); }
}
