package foundation.enums;

/**
 * The "code" of a server reply. Any int the server sends is kept as it is.
 */
public class RestApiCode {
    private final int codeInt;

    private RestApiCode(int codeInt) {
        this.codeInt = codeInt;
    }

    public static RestApiCode createCode(int code) {
        return new RestApiCode(code);
    }

    public int getCodeInt() {
        return codeInt;
    }

    @Override
    public String toString() {
        return String.valueOf(codeInt);
    }
}
