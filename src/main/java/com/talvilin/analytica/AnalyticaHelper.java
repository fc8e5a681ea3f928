/*
 * Static track entry point that takes an integer id and has an empty body.
 */
package com.talvilin.analytica;

public class AnalyticaHelper {
    public static void track(int conid)
    {
    }
}
