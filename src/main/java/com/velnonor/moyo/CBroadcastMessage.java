/*
 * Empty class with no fields or methods, so it carries no data.
 */
package com.velnonor.moyo;

public class CBroadcastMessage {
}
