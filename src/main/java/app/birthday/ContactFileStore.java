/*
 * Reads and writes lists of Birthday contacts as a JSON array in a file in the app's private
 * storage. readContacts reads the whole file as text and hands the parsed array to parseContacts,
 * which builds one Birthday per element through fromJson. saveContacts goes the other way through
 * toJsonArray and writeFile. Parse failures come back as null, while file read failures come back
 * as an empty string.
 */
package app.birthday;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import model.Birthday;

public class ContactFileStore {
    private final Context context;

    public ContactFileStore(Context context) {
        this.context = context;
    }

    public ArrayList readContacts(String filename) {
        String json;
        json = readFile(filename);
        ArrayList contacts = new ArrayList();
        JSONArray entrys;
        try {
            // A file that could not be read yields "", which fails to parse here and so returns
            // null.
            entrys = new JSONArray(json);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        return parseContacts(entrys);
    }

    public ArrayList parseContacts(JSONArray entrys) {
        ArrayList contacts = new ArrayList();
        // A null array, or any element that is not a JSON object, makes the whole result null
        // rather than a partial list.
        if (entrys == null) {
            return null;
        }
        JSONObject entry;
        try {
            for (int i = 0; i < entrys.length(); i++) {
                entry = entrys.getJSONObject(i);
                contacts.add(new Birthday().fromJson(entry));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        return contacts;
    }

    public void saveContacts(String key, ArrayList contacts) {
        JSONArray entrys = toJsonArray(contacts);
        // Only a null list stops the write; an empty list writes "[]".
        if (entrys == null) {
            return;
        }
        writeFile(key, entrys.toString());
    }

    public JSONArray toJsonArray(ArrayList contacts) {
        JSONArray entrys = new JSONArray();
        if (contacts == null) {
            return null;
        }
        for (int i = 0; i < contacts.size(); i++) {
            Birthday contact = (Birthday) contacts.get(i);
            JSONObject json = contact.toJson();
            // Contacts whose toJson gives null are left out of the array.
            if (json != null) {
                entrys.put(json);
            }
        }
        return entrys;
    }

    public boolean fileExists(String filename) {
        try {
            // Existence is probed by opening the file; any failure, not only a missing file,
            // counts as absent.
            context.openFileInput(filename).close();
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public String readFile(String filename) {
        if (filename == null) {
            return null;
        }
        String result = "";
        try {
            FileInputStream fIn = context.openFileInput(filename);

            // The buffer is sized from available() and filled with one read call; the bytes are
            // decoded with the platform default charset.
            int size = fIn.available();
            byte[] buffer = new byte[size];
            fIn.read(buffer);
            ByteArrayOutputStream byteArrayOutputStream = new
                    ByteArrayOutputStream();
            byteArrayOutputStream.write(buffer, 0, size);
            result = byteArrayOutputStream.toString();

            fIn.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    public void writeFile(String filename, String text) {

        // The guard returns only when both arguments are null; a null on one side alone reaches
        // the try block, where the exception is logged.
        if (filename == null && text == null) {
            return;
        }

        try {
            // MODE_PRIVATE replaces any earlier contents of the file rather than appending.
            FileOutputStream fileOutputStream = context.openFileOutput(
                    filename, Context.MODE_PRIVATE);
            fileOutputStream.write(text.getBytes());
            fileOutputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
