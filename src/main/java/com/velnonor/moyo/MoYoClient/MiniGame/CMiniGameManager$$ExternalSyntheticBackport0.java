/*
 * Declares an empty final class in this package, with no members.
 */
package com.velnonor.moyo.MoYoClient.MiniGame;

public final class CMiniGameManager$$ExternalSyntheticBackport0 {}
