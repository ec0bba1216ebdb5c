/*
 * Two service kinds, INTERFACE and RESOURCE, as plain enum constants.
 */
package com.velnonor.moyo.MoYoClient;

public enum E_SERVICE_TYPE {
    INTERFACE,
    RESOURCE,
}
