package app.oem;

/** Build-flavour switches; the standard build is not the NeoMe flavour. */
public class BuildFlags {

    public static boolean isNeoMe = false;
}
