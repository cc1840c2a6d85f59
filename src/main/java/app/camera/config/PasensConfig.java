package app.camera.config;

import app.lorvara.config.OuliModelConfig;

/** Command map of Pasens brand OULI cameras (the OULI map). */
public class PasensConfig extends OuliModelConfig {
}
