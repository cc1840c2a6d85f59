package app.camera.config;

import app.lorvara.config.OuliModelConfig;

/** Command map of Hp brand OULI cameras (the OULI map). */
public class HpConfig extends OuliModelConfig {
}
