package app.vendor.config;

import app.cmdmap.CmdMapConfig;

/** Command map of cameras whose firmware carries a vendor code that adjusts the map. */
public class VendorModelConfig extends CmdMapConfig {
    /** Applies the vendor code; the base map stays as it is when none is known. */
    public void applyVendorCode() {
    }
}
