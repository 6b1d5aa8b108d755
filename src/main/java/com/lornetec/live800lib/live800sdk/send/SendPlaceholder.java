/*
 * Declares an empty package-private class with no members or behaviour.
 */
package com.lornetec.live800lib.live800sdk.send;

class SendPlaceholder {

}
