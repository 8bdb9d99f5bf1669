/*
 * Stand-in for the Kuaishou ad SDK (com.kwad.sdk.api), which no registry here serves.
 * It shows no ad: every ad request ends in onError (no fill).
 */
package com.kwad.sdk.api;

public class KsVideoPlayConfig {
}
