/*
 * Keeps a QR code record together with its binding details. The key and secret come from the "k"
 * and "s" query parameters of content; each is parsed on first request and then cached. Equality
 * and hash use content alone, so records with the same content match whatever their binding fields
 * hold.
 */
package com.dalterex.app.core.modules.account.model.privacy;

import java.util.Map;
import java.util.Objects;

import util.StringUtils;

public class QrCode {

    public long id;
    public String content;
    private String qrkey;
    private String secret;
    public long bindTime;
    public String phone;
    public String label;
    public boolean isBinded;
    public boolean isBindMe;

    /**
     * Also copies the cached qrkey and secret, so they stay paired with the copied content instead
     * of being parsed again.
     */
    public void copy(QrCode code) {
        this.id = code.id;
        this.content = code.content;
        this.qrkey = code.qrkey;
        this.secret = code.secret;
        this.bindTime = code.bindTime;
        this.phone = code.phone;
        this.label = code.label;
        this.isBinded = code.isBinded;
        this.isBindMe = code.isBindMe;
    }

    public String getQrkey() {
        // Once a value is cached, later changes to content do not refresh it. When content has no
        // "k", this stays null and the parse repeats on every call.
        if (qrkey == null) {
            Map<String, String> maps = StringUtils.parseQuery(content);
            qrkey = maps.get("k");
        }
        return qrkey;
    }

    public String getSecret() {
        if (secret == null) {
            Map<String, String> maps = StringUtils.parseQuery(content);
            secret = maps.get("s");
        }
        return secret;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        QrCode qrCode = (QrCode) o;
        return Objects.equals(content, qrCode.content);
    }

    @Override
    public int hashCode() {
        return Objects.hash(content);
    }
}
