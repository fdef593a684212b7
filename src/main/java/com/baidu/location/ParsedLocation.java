/*
 * Turns one comma-separated sentence with a trailing two-digit hex checksum into a position. The
 * constructor stores the raw text, then calls parse once; parse verifies the checksum, splits the
 * fields and fills code, longitude and latitude. isValid then reports whether that succeeded.
 * Label and type keep their constructor defaults in the shown code.
 */
package com.baidu.location;

import java.util.List;

/**
 * Parse the string information to get a PositionSource.
 */
class ParsedLocation implements PositionSource {

    public static String cachedTag;
    private String label;
    private double latitude;
    private double longitude;
    public int state;
    private boolean isValid;
    private String provider;
    private boolean enabled;
    private int type;
    private int count;
    private String source;
    private char mode;
    private String rawData;
    private boolean parsed;
    private int code;
    private List items;
    private boolean ready;
    private int retries;
    private final boolean debug = false;

    public ParsedLocation(List items, String provider, String source, String rawData) {
        this.isValid = false;
        this.provider = "";
        this.enabled = false;
        this.label = "";
        this.type = 0;
        this.count = 0;
        this.source = "";
        this.mode = 'N';
        this.rawData = "";
        this.parsed = false;
        this.code = 1;
        this.longitude = 0.0;
        this.latitude = 0.0;
        this.items = null;
        this.ready = false;
        this.retries = 0;
        this.state = 0;
        this.items = items;
        this.provider = provider;
        this.source = source;
        this.rawData = rawData;
        // parse must run after rawData is assigned; with null or failing input, isValid stays
        // false and both coordinates stay 0.0.
        this.parse();
    }

    /**
     * Check if the message is valid through its checksum
     */
    private boolean isChecksumValid(String data) {
        // Eight characters or fewer is rejected outright, which also keeps the substring calls
        // below in range.
        if (data == null || data.length() <= 8) {
            return false;
        }
        int checksum = 0;
        // XORs every character except the first and the last three, which are a separator and the
        // two checksum digits; for "$ABCDEFG*40", the XOR of 'A' through 'G' is 0x40.
        for (int i = 1; i < data.length() - 3; ++i) {
            checksum ^= data.charAt(i);
        }
        // %02x gives two lowercase hex digits, so the case-insensitive compare also accepts "4F"
        // for "4f".
        String expected = String.format("%02x", checksum);
        // Checksum is expected to be the last two characters
        String received = data.substring(data.length() - 2, data.length());
        return expected.equalsIgnoreCase(received);
    }

    private void parse() {
        if (isChecksumValid(rawData)) {
            int i;
            // Drops the separator and both checksum digits but keeps the leading character, so
            // field 0 still carries it.
            String data = rawData.substring(0, rawData.length() - 3);
            int commas = 0;
            i = 0;

            while (i < data.length()) {
                char ch = data.charAt(i);

                if (ch == ',') {
                    ++commas;
                }
                ++i;
            }

            // A limit of commas + 1 keeps trailing empty fields, so the array length is always
            // commas + 1 and an empty last field is seen.
            String[] fields = data.split(",", commas + 1);

            // At least six fields are needed; the code comes from index 2 and the coordinates from
            // the end of the array.
            if (fields.length >= 6) {

                // For "$X,a,7,p,12.5,40.1,q", code is 7, longitude 12.5 and latitude 40.1; the
                // last field only has to be non-empty.
                if (!fields[2].equals("") && !fields[fields.length - 3].equals("")
                        && !fields[fields.length - 2].equals("")
                        && !fields[fields.length - 1].equals("")) {
                    // Non-numeric text makes parseInt or parseDouble throw NumberFormatException,
                    // which leaves the constructor uncaught.
                    code = Integer.parseInt(fields[2]);
                    longitude = Double.parseDouble(fields[fields.length - 3]);
                    latitude = Double.parseDouble(fields[fields.length - 2]);
                    parsed = true;
                }
            }
        }

        isValid = parsed;
    }

    public double getLatitude() {
        return latitude;
    }

    public String getLabel() {
        return label;
    }

    public boolean isValid() {
        return isValid;
    }

    public double getLongitude() {
        return longitude;
    }

    public int getType() {
        return type;
    }
}
