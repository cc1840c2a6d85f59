package com.dalterex.libs.transport.model;

import org.w3c.dom.Document;

/** An XML reply (e.g. a file list). */
public class XmlCommandResult extends CommandResult {
    public Document document;
}
