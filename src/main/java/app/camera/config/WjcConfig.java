package app.camera.config;

import app.lorvara.config.OuliModelConfig;

/** Command map of Wjc brand OULI cameras (the OULI map). */
public class WjcConfig extends OuliModelConfig {
}
