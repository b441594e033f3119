/*
 * Stores a lock pattern, a list of grid cells, as one string under the key "pass" in the private
 * "aunt_pass" shared preferences. encode packs each cell into one byte and decode unpacks it,
 * while save and loadPass wrap them around the preferences write and read.
 */
package me.iweek.rili.plugs.aunt;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public abstract class AuntPassStore
{
    public static void clear(Context context)
    {
        // Removes every key in the file, not only "pass", so loadPass returns null afterwards;
        // commit writes synchronously before returning.
        context.getSharedPreferences("aunt_pass",
                Context.MODE_PRIVATE).edit().clear().commit();
    }

    public static List<LockPatternView.Cell> decode(String pass)
    {
        ArrayList cells = new ArrayList();
        byte[] bytes = pass.getBytes();
        for (int i = 0; i < bytes.length; ++i)
        {
            byte j = bytes[i];
            // Reverses encode: byte 7 gives row 7 / 3 = 2 and column 7 % 3 = 1.
            cells.add(LockPatternView.Cell.of(j / 3, j % 3));
        }
        return cells;
    }

    public static String encode(List<LockPatternView.Cell> cells)
    {
        if (cells == null)
        {
            return "";
        }
        else
        {
            // each cell is stored as one byte: row * 3 + column
            int i = cells.size();
            byte[] bytes = new byte[i];
            for (int j = 0; j < i; ++j)
            {
                LockPatternView.Cell cell = (LockPatternView.Cell)cells
                        .get(j);
                bytes[j] = (byte)(3 * cell.getRow() + cell.getColumn());
            }
            String strRet = new String(bytes);
            return strRet;        
        }
    }

    public static List<LockPatternView.Cell> loadPass(Context context)
    {
        String pass = context.getSharedPreferences("aunt_pass", Context.MODE_PRIVATE).getString(
                "pass", "");
        // An empty stored string, including the one encode yields for a null list, means no
        // pattern, so null comes back rather than an empty list.
        if ((pass == null) || (pass.equals("")))
            return null;
        return decode(pass);
    }

    public static void save(List<LockPatternView.Cell> cells, Context context)
    {
        String pass = encode(cells);
        context.getSharedPreferences("aunt_pass", Context.MODE_PRIVATE).edit().putString("pass", pass).commit();
    }
}
