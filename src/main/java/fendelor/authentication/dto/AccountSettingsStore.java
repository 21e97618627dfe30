package fendelor.authentication.dto;

import app.json.JsonMapper;
import app.json.JsonNode;
import app.json.JsonObject;

import app.restaurant.core.AppLog;

/**
 * Converts AccountSettings to and from JSON with a lenient mapper and falls back to the legacy
 * layout.
 */
public final class AccountSettingsStore {

    private static final JsonMapper MAPPER;

    static {
        MAPPER = new JsonMapper();
        MAPPER.setLenient(true);
    }

    public static AccountSettings load(String value) {
        // Null or empty input gives default settings without parsing.
        if ((value == null) || (value.length() == 0)) {
            return new AccountSettings();
        }

        try {
            JsonObject obj = new JsonObject(value);
            AccountSettings settings = (AccountSettings) MAPPER.fromJson(obj, AccountSettings.class);
            // Only the old layout lacks "verified", which the current one always holds, so only
            // then is the legacy parser tried.
            if (obj.get("verified") == null) {
                // fall back to the old account structure to migrate old settings
                return LegacyAccountSettingsParser.deserialize(value);
           }
            return settings;
        }
        catch (Exception e) {
            AppLog.error("Load AccountSettings failed! " + e.getMessage(), e);
            return LegacyAccountSettingsParser.deserialize(value);
        }
    }

    public static String save(AccountSettings settings) throws Exception {
        JsonNode jobj = MAPPER.toJson(settings, AccountSettings.class);
        return jobj.format(0);
    }
}
