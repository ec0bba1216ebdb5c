/*
 * Turns an embedded, doubly encoded survey definition into a JSON array of questions for callers.
 * getQuestions is the only public entry point. It runs parseQuestions, which Base64-decodes the
 * constant, reads the bytes as UTF-8, percent-decodes that text, parses it as a JSON object and
 * stores its "Questions" array in the questions field. Every call decodes afresh, so each success
 * replaces the stored array. Results come back as a pair of error code and array, and the array is
 * null whenever the code is not OK.
 */
package com.velnonor.moyo.MoYoClient.Survey;

import android.util.Log;
import android.util.Pair;

import com.velnonor.moyo.E_ERROR_CODE;
import com.velnonor.moyo.MoYoClient.CBase64;
import com.velnonor.moyo.MoYoClient.CURLDecoder;

import java.nio.charset.StandardCharsets;

import org.json.JSONArray;
import org.json.JSONObject;

public class CQuestionFactory {
    /**
     * Uses the runtime class's simple name, so a subclass logs under its own name rather than this
     * one's.
     */
    public final String MODULE_NAME = this.getClass().getSimpleName();

    // Question definitions: URL-encoded JSON, then Base64-encoded.
    private static String QuestionData = "JTdCJTBEJTBBJTIwJTIwJTIwJTIwJTIyUXVlc3Rpb25zJTIyJTNBJTVCJTBEJTBBJTIwJTIwJTIwJTIwJTIwJTIwJTIwJTIwJTdCJTBEJTBBJTIwJTIwJTIwJTIwJTIwJTIwJTIwJTIwJTIwJTIwJTIwJTIwJTIydGl0bGUlMjIlM0ElMjJXaGF0JTIwaXMlMjB5b3VyJTIwYWdlJTNGJTIyLCUwRCUwQSUyMCUyMCUyMCUyMCUyMCUyMCUyMCUyMCUyMCUyMCUyMCUyMCUyMnJhbmslMjIlM0ExLCUwRCUwQSUyMCUyMCUyMCUyMCUyMCUyMCUyMCUyMCUyMCUyMCUyMCUyMCUyMnR5cGUlMjIlM0ElMjJiaXJ0aF95ZWFyX3NlbGVjdCUyMiwlMEQlMEElMDklMDklMDklMjJzdGFydCUyMiUzQTE5NTAsJTBEJTBBJTA5JTA5JTA5JTIybGltaXQlMjIlM0ExNywlMEQlMEElMjAlMjAlMjAlMjAlMjAlMjAlMjAlMjAlMjAlMjAlMjAlMjAlMjJrZXklMjIlM0ElMjJ5ZWFyX29mX2JpcnRoJTIyJTBEJTBBJTIwJTIwJTIwJTIwJTIwJTIwJTIwJTIwJTdELCUwRCUwQSUyMCUyMCUyMCUyMCUyMCUyMCUyMCUyMCU3QiUwRCUwQSUyMCUyMCUyMCUyMCUyMCUyMCUyMCUyMCUyMCUyMCUyMCUyMCUyMnRpdGxlJTIyJTNBJTIyV2hhdCUyMGlzJTIweW91ciUyMGdlbmRlciUzRiUyMiwlMEQlMEElMjAlMjAlMjAlMjAlMjAlMjAlMjAlMjAlMjAlMjAlMjAlMjAlMjJyYW5rJTIyJTNBMiwlMEQlMEElMjAlMjAlMjAlMjAlMjAlMjAlMjAlMjAlMjAlMjAlMjAlMjAlMjJ0eXBlJTIyJTNBJTIyc2VsZWN0JTIyLCUwRCUwQSUyMCUyMCUyMCUyMCUyMCUyMCUyMCUyMCUyMCUyMCUyMCUyMCUyMmtleSUyMiUzQSUyMmdlbmRlciUyMiwlMEQlMEElMjAlMjAlMjAlMjAlMjAlMjAlMjAlMjAlMjAlMjAlMjAlMjAlMjJvcHRpb24lMjIlM0ElNUIlMEQlMEElMjAlMjAlMjAlMjAlMjAlMjAlMjAlMjAlMjAlMjAlMjAlMjAlMjAlMjAlMjAlMjAlN0IlMEQlMEElMjAlMjAlMjAlMjAlMjAlMjAlMjAlMjAlMjAlMjAlMjAlMjAlMjAlMjAlMjAlMjAlMjAlMjAlMjAlMjAlMjJkZXNjJTIyJTNBJTIyTWFsZSUyMiwlMEQlMEElMjAlMjAlMjAlMjAlMjAlMjAlMjAlMjAlMjAlMjAlMjAlMjAlMjAlMjAlMjAlMjAlMjAlMjAlMjAlMjAlMjJ2YWx1ZSUyMiUzQTIlMEQlMEElMjAlMjAlMjAlMjAlMjAlMjAlMjAlMjAlMjAlMjAlMjAlMjAlMjAlMjAlMjAlMjAlN0QsJTBEJTBBJTIwJTIwJTIwJTIwJTIwJTIwJTIwJTIwJTIwJTIwJTIwJTIwJTIwJTIwJTIwJTIwJTdCJTBEJTBBJTIwJTIwJTIwJTIwJTIwJTIwJTIwJTIwJTIwJTIwJTIwJTIwJTIwJTIwJTIwJTIwJTIwJTIwJTIwJTIwJTIyZGVzYyUyMiUzQSUyMkZlbWFsZSUyMiwlMEQlMEElMjAlMjAlMjAlMjAlMjAlMjAlMjAlMjAlMjAlMjAlMjAlMjAlMjAlMjAlMjAlMjAlMjAlMjAlMjAlMjAlMjJ2YWx1ZSUyMiUzQTElMEQlMEElMjAlMjAlMjAlMjAlMjAlMjAlMjAlMjAlMjAlMjAlMjAlMjAlMjAlMjAlMjAlMjAlN0QsJTBEJTBBJTIwJTIwJTIwJTIwJTIwJTIwJTIwJTIwJTIwJTIwJTIwJTIwJTIwJTIwJTIwJTIwJTdCJTBEJTBBJTIwJTIwJTIwJTIwJTIwJTIwJTIwJTIwJTIwJTIwJTIwJTIwJTIwJTIwJTIwJTIwJTIwJTIwJTIwJTIwJTIyZGVzYyUyMiUzQSUyMk90aGVyJTIyLCUwRCUwQSUyMCUyMCUyMCUyMCUyMCUyMCUyMCUyMCUyMCUyMCUyMCUyMCUyMCUyMCUyMCUyMCUyMCUyMCUyMCUyMCUyMnZhbHVlJTIyJTNBMyUwRCUwQSUyMCUyMCUyMCUyMCUyMCUyMCUyMCUyMCUyMCUyMCUyMCUyMCUyMCUyMCUyMCUyMCU3RCUwRCUwQSUyMCUyMCUyMCUyMCUyMCUyMCUyMCUyMCUyMCUyMCUyMCUyMCU1RCUwRCUwQSUyMCUyMCUyMCUyMCUyMCUyMCUyMCUyMCU3RCwlMEQlMEElMjAlMjAlMjAlMjAlMjAlMjAlMjAlMjAlN0IlMEQlMEElMjAlMjAlMjAlMjAlMjAlMjAlMjAlMjAlMjAlMjAlMjAlMjAlMjJ0aXRsZSUyMiUzQSUyMldoYXQlMjBpcyUyMHlvdXIlMjBnZW5kZXIlM0YlMjIsJTBEJTBBJTIwJTIwJTIwJTIwJTIwJTIwJTIwJTIwJTIwJTIwJTIwJTIwJTIycmFuayUyMiUzQTMsJTBEJTBBJTIwJTIwJTIwJTIwJTIwJTIwJTIwJTIwJTIwJTIwJTIwJTIwJTIydHlwZSUyMiUzQSUyMm11bHRpcGxlX3NlbGVjdCUyMiwlMEQlMEElMjAlMjAlMjAlMjAlMjAlMjAlMjAlMjAlMjAlMjAlMjAlMjAlMjJrZXklMjIlM0ElMjJnZW5kZXIxJTIyLCUwRCUwQSUyMCUyMCUyMCUyMCUyMCUyMCUyMCUyMCUyMCUyMCUyMCUyMCUyMm9wdGlvbiUyMiUzQSU1QiUwRCUwQSUyMCUyMCUyMCUyMCUyMCUyMCUyMCUyMCUyMCUyMCUyMCUyMCUyMCUyMCUyMCUyMCU3QiUwRCUwQSUyMCUyMCUyMCUyMCUyMCUyMCUyMCUyMCUyMCUyMCUyMCUyMCUyMCUyMCUyMCUyMCUyMCUyMCUyMCUyMCUyMmRlc2MlMjIlM0ElMjJNYWxlJTIyLCUwRCUwQSUyMCUyMCUyMCUyMCUyMCUyMCUyMCUyMCUyMCUyMCUyMCUyMCUyMCUyMCUyMCUyMCUyMCUyMCUyMCUyMCUyMnZhbHVlJTIyJTNBMiUwRCUwQSUyMCUyMCUyMCUyMCUyMCUyMCUyMCUyMCUyMCUyMCUyMCUyMCUyMCUyMCUyMCUyMCU3RCwlMEQlMEElMjAlMjAlMjAlMjAlMjAlMjAlMjAlMjAlMjAlMjAlMjAlMjAlMjAlMjAlMjAlMjAlN0IlMEQlMEElMjAlMjAlMjAlMjAlMjAlMjAlMjAlMjAlMjAlMjAlMjAlMjAlMjAlMjAlMjAlMjAlMjAlMjAlMjAlMjAlMjJkZXNjJTIyJTNBJTIyRmVtYWxlJTIyLCUwRCUwQSUyMCUyMCUyMCUyMCUyMCUyMCUyMCUyMCUyMCUyMCUyMCUyMCUyMCUyMCUyMCUyMCUyMCUyMCUyMCUyMCUyMnZhbHVlJTIyJTNBMSUwRCUwQSUyMCUyMCUyMCUyMCUyMCUyMCUyMCUyMCUyMCUyMCUyMCUyMCUyMCUyMCUyMCUyMCU3RCwlMEQlMEElMjAlMjAlMjAlMjAlMjAlMjAlMjAlMjAlMjAlMjAlMjAlMjAlMjAlMjAlMjAlMjAlN0IlMEQlMEElMjAlMjAlMjAlMjAlMjAlMjAlMjAlMjAlMjAlMjAlMjAlMjAlMjAlMjAlMjAlMjAlMjAlMjAlMjAlMjAlMjJkZXNjJTIyJTNBJTIyT3RoZXIlMjIsJTBEJTBBJTIwJTIwJTIwJTIwJTIwJTIwJTIwJTIwJTIwJTIwJTIwJTIwJTIwJTIwJTIwJTIwJTIwJTIwJTIwJTIwJTIydmFsdWUlMjIlM0EzJTBEJTBBJTIwJTIwJTIwJTIwJTIwJTIwJTIwJTIwJTIwJTIwJTIwJTIwJTIwJTIwJTIwJTIwJTdEJTBEJTBBJTIwJTIwJTIwJTIwJTIwJTIwJTIwJTIwJTIwJTIwJTIwJTIwJTVEJTBEJTBBJTIwJTIwJTIwJTIwJTIwJTIwJTIwJTIwJTdEJTBEJTBBJTIwJTIwJTIwJTIwJTVEJTBEJTBBJTdE";

    /**
     * Key of the top-level array. If the decoded object lacks it or holds a non-array there,
     * getJSONArray throws and the catch block turns that into the decode error code.
     */
    private static String FIELD_QUESTIONS = "Questions";
    /**
     * Holds the array from the last successful parse. A failed parse leaves any earlier array in
     * place, but getQuestions then returns null instead of it.
     */
    private JSONArray questions;

    /**
     * Any exception at any stage, from bad Base64 to malformed JSON or a missing key, maps to the
     * same ERROR_URL_DECODE_FAILED code. The returned code therefore does not say which step
     * failed; only the log message does.
     */
    private E_ERROR_CODE parseQuestions() {
        String questionDecodedContent = null;
        try {
            // Base64 has to be undone first because it is the outer layer; percent-decoding the
            // raw constant would leave Base64 text, not JSON.
            byte[] base64ByteArray = CBase64.base64ToByteArray(QuestionData);
            questionDecodedContent = new String(base64ByteArray, StandardCharsets.UTF_8);

            // The Base64 output is still percent-escaped text, so this second pass restores the
            // literal JSON characters. UTF-8 is named on both steps so that multi-byte characters
            // survive both passes.
            String questionContent = CURLDecoder.decode(questionDecodedContent, StandardCharsets.UTF_8.name());
            JSONObject questionJSONObject = new JSONObject(questionContent);
            questions = questionJSONObject.getJSONArray(FIELD_QUESTIONS);
            return E_ERROR_CODE.OK;
        } catch (Exception e) {
            // questionDecodedContent is still null here if the Base64 step itself threw.
            Log.e(MODULE_NAME, String.format("Question decode content:[%s] failed, error message:[%s].", questionDecodedContent, e));
            return E_ERROR_CODE.ERROR_URL_DECODE_FAILED;
        }
    }

    public Pair<E_ERROR_CODE, JSONArray> getQuestions() {
        // Parsing runs again on every call; no earlier result is cached or reused.
        E_ERROR_CODE e= parseQuestions();
        if(e!= E_ERROR_CODE.OK) {
            // The error code from parseQuestions passes through unchanged with a null array, so
            // callers must check the first element before touching the second.
            return new Pair<E_ERROR_CODE, JSONArray>(e, null);
        }
        return new Pair<E_ERROR_CODE, JSONArray>(E_ERROR_CODE.OK, questions);
    }
}
