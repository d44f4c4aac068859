/*
 * Holds a merchant's checkout settings as fixed strings. ProfileBuilder takes the API key and host
 * up front and the other settings through chained setters. toJSON writes those strings into one
 * JSON object for the page. The map of configuration request handlers stays outside that JSON, and
 * its getter returns the map itself, so entries put through it are kept on the profile.
 */
package com.pelvinex.checkout;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * The merchant's checkout settings: API key, checkout host and how the page should look.
 */
public final class Profile {

    private final String apiKey;
    private final String environment;
    private final String profileName;
    private final String dataLevel;
    private final String websiteUrl;
    private final String locale;
    private final String countryCode;
    /**
     * Starts empty for every profile; the builder never fills it and toJSON never writes it.
     */
    private final Map<String, VisaConfigRequest> configRequestMap = new HashMap<>();

    /**
     * Copies each builder field once, so setter calls made on the builder afterward do not reach a
     * profile already built.
     */
    private Profile(ProfileBuilder builder) {
        apiKey = builder.apiKey;
        environment = builder.environment;
        profileName = builder.profileName;
        dataLevel = builder.dataLevel;
        websiteUrl = builder.websiteUrl;
        locale = builder.locale;
        countryCode = builder.countryCode;
    }

    /**
     * The checkout host the page loads from.
     */
    String getEnvironment() {
        return environment;
    }

    Map<String, VisaConfigRequest> getConfigRequestMap() {
        return configRequestMap;
    }

    /**
     * A setting left null by the builder drops out of the object, because org.json's put removes
     * the key for a null value. A profile built only from key and host therefore yields just
     * apiKey and environment.
     */
    JSONObject toJSON() throws JSONException {
        return new JSONObject()
                .put("apiKey", apiKey)
                .put("environment", environment)
                .put("profileName", profileName)
                .put("dataLevel", dataLevel)
                .put("websiteUrl", websiteUrl)
                .put("locale", locale)
                .put("countryCode", countryCode);
    }

    public static final class ProfileBuilder {
        private final String apiKey;
        private final String environment;
        private String profileName;
        private String dataLevel;
        private String websiteUrl;
        private String locale;
        private String countryCode;

        /**
         * These are the only values the builder requires, and neither is checked; a null here is
         * simply left out of the JSON.
         */
        public ProfileBuilder(String apiKey, String environment) {
            this.apiKey = apiKey;
            this.environment = environment;
        }

        public ProfileBuilder setProfileName(String profileName) {
            this.profileName = profileName;
            return this;
        }

        public ProfileBuilder setDataLevel(String dataLevel) {
            this.dataLevel = dataLevel;
            return this;
        }

        public ProfileBuilder setWebsiteUrl(String websiteUrl) {
            this.websiteUrl = websiteUrl;
            return this;
        }

        public ProfileBuilder setLocale(String locale) {
            this.locale = locale;
            return this;
        }

        public ProfileBuilder setCountryCode(String countryCode) {
            this.countryCode = countryCode;
            return this;
        }

        /**
         * Each call makes a new Profile from the builder's current values, so one builder can
         * yield several profiles that differ by the setters called in between.
         */
        public Profile build() {
            return new Profile(this);
        }
    }
}
