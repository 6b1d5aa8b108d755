package com.lornetec.live800lib.live800sdk.request;

/**
 * Base of the request bodies; it declares no JSON fields.
 */
public abstract class LIVRequest {
}
