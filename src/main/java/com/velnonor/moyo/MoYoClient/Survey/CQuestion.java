/*
 * Declares an empty survey question type with no fields or methods.
 */
package com.velnonor.moyo.MoYoClient.Survey;

public class CQuestion {
}
