package com.dalterex.libs.transport.model;

/** A reply that carries a command id and its status. */
public class StatusCommandResult extends MapResponse {
}
