/*
 * Describes a field by its type and whether it is signed or decimal, built directly or from a JSON
 * object whose "name" key names the type.
 */
package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

public final class FieldSpec {
    public final FieldType type;
    public final boolean signed;
    public final boolean decimal;

    public FieldSpec(FieldType type, boolean signed, boolean decimal) {
        this.type = type;
        this.signed = signed;
        this.decimal = decimal;
    }

    /**
     * getString throws JSONException if "name" is missing, FieldType.fromName may throw
     * NoSuchFieldException, and absent "signed" or "decimal" keys default to false.
     */
    public static FieldSpec fromJson(JSONObject fieldObj) throws JSONException, NoSuchFieldException {
        final String typeStr = fieldObj.getString("name");

        final FieldType type = FieldType.fromName(typeStr);

        final boolean signed = fieldObj.optBoolean("signed", false);
        final boolean decimal = fieldObj.optBoolean("decimal", false);

        return new FieldSpec(type, signed, decimal);
    }
}
