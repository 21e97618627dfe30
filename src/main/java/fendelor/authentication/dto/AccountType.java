package fendelor.authentication.dto;

/**
 * Fixed set of account types; the private constructor limits instances to the constants.
 */
public final class AccountType {

    public static final AccountType APEMAP = new AccountType("apemap");

    /** The account type the program uses: the only one there is. */
    public static final AccountType DEFAULT = APEMAP;
    
    private String name;

    private AccountType(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public String getPrefKey() {
        // For example APEMAP gives "account.apemap".
        return "account." + name;
    }
}
