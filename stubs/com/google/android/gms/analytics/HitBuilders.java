// Stand-in for Google Analytics' HitBuilders: builds the parameters of a screen-view hit.
package com.google.android.gms.analytics;

import java.util.Collections;
import java.util.Map;

public class HitBuilders
{
    public static class AppViewBuilder
    {
        public Map<String, String> build()
        {
            return Collections.singletonMap("hitType", "appview");
        }
    }
}
