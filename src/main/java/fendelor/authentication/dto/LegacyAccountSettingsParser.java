package fendelor.authentication.dto;

import app.json.JsonObject;

import app.restaurant.core.AppLog;
import app.restaurant.core.ItemList;

import shared.onyx.web.UserCredentials;

/**
 * Reads the older account JSON, where one provider object maps an email key to a password value.
 */
public final class LegacyAccountSettingsParser {

      /**
       * Tells email from password only by whether the text contains "@"; returns the first match,
       * or null.
       */
      private static String findField(ItemList<Object> values, boolean findMail) {
        for (Object v: values) {
            String vs = v.toString();
            boolean containsAt = vs.contains("@");
            if (containsAt == findMail) {
                return vs;
            }
        }
        return null;
    }

    /**
     * With mustBeAnObject set, only nested JSON objects are collected; otherwise every value is.
     */
    private static ItemList<Object> collectValues(JsonObject jobj, boolean mustBeAnObject) {
        ItemList<Object> fieldObjects = new ItemList<Object>();
        for (Object name: jobj.keys()) {
            Object o = jobj.get(name.toString());
            if (mustBeAnObject && (!(o instanceof JsonObject))) {
                continue;
            }
            fieldObjects.add(o);
        }
        return fieldObjects;
    }

    public static AccountSettings deserialize(String value) {
        AccountSettings settings = new AccountSettings();
        try {
            JsonObject jobj = new JsonObject(value);
            // get account field, e.g.
            //   "<provider>" : {
            //       "<email>" : "<password>"
            //   }
            ItemList<Object> fieldObjects = collectValues(jobj, true);
            if ((fieldObjects != null) && (fieldObjects.size() > 0)) {
                // get privat data
                JsonObject account = (JsonObject) fieldObjects.get(0);
                fieldObjects = collectValues(account, false);
                String email = findField(fieldObjects, true);
                // Fixed: in the layout above the email is the key and the password its value, but
                // only the values were searched, so no email was found; the keys are searched too.
                if (email == null) {
                    ItemList<Object> names = new ItemList<Object>();
                    for (Object name: account.keys()) {
                        names.add(name);
                    }
                    email = findField(names, true);
                }
                String password = findField(fieldObjects, false);
                // Fixed: an empty password was taken too, so settings stored without one came back
                // as verified.
                if ((email != null) && (password != null) && (password.length() > 0)) {
                    // The stored value is already encrypted, so it goes through
                    // setEncryptedPassword and the plain password stays empty.
                    settings.setCredentials(new UserCredentials(email, ""));
                    settings.getCredentials().setEncryptedPassword(password);
                    settings.setSynchronzeTracks(true);
                    settings.setVerified(true);
                }
            }
        }
        catch (Exception e) {
            AppLog.error("AccountSettingsFallbackSerializer.deserialize failed! " + e.getMessage(), e);
        }
        return settings;
    }
}
