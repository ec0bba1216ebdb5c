package com.velnonor.moyo;

/**
 * Ad types of the Max provider. toString() is the ad unit "type" looked up in the ads config, so
 * the names stay lowercase. ordinal() is stored in T_AD_SHOW_RECORD.AD_TYPE, so the order of the
 * constants must not change.
 */
public enum E_MAX_AD_TYPE {
    unknown,
    inter,
    reward,
    banner,
    mrec,
}
