package app.camera.config;

import app.lorvara.config.OuliModelConfig;

/** Command map of Peztio brand OULI cameras (the OULI map). */
public class PeztioConfig extends OuliModelConfig {
}
