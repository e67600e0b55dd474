/*
 * Factory for account-change bodies, where the subclass it picks decides which fields are sent.
 * createModifyData chooses one of three private nested types according to which inputs are null,
 * then fills that type's fields. The private constructor means the base type is never built
 * directly.
 */
package net.lanbelix.models.postdata;

public class ModifyAccountPostData extends AuthPostData {

    protected String password;

    public static ModifyAccountPostData createModifyData(String token, String newName, String pass, String newPass) {
        ModifyAccountPostData data;
        // A null newName means password-only, and both new-password fields get newPass; otherwise
        // a null newPass means username-only; with both given, every field is set. If both are
        // null the first branch runs, leaving the new passwords null.
        if (newName == null) {
            data = new ModifyPass(token);
            ((ModifyPass) data).password = pass;
            ((ModifyPass) data).new_password = newPass;
            ((ModifyPass) data).repeat_new_password = newPass;
        } else if (newPass == null) {
            data = new ModifyUsername(token);
            ((ModifyUsername) data).password = pass;
            ((ModifyUsername) data).new_username = newName;
        } else {
            data = new ModifyData(token);
            ((ModifyData) data).new_username = newName;
            // password is declared on the base class, so setting it through the base reference
            // reaches the same field the casts reach in the other branches.
            data.password = pass;
            ((ModifyData) data).new_password = newPass;
            ((ModifyData) data).repeat_new_password = newPass;
        }
        return data;
    }

    private ModifyAccountPostData(String token) {
        super(token);
    }

    private static class ModifyData extends ModifyAccountPostData {

        private String new_username;
        private String new_password;
        private String repeat_new_password;

        public ModifyData(String token) {
            super(token);
        }
    }

    private static class ModifyUsername extends ModifyAccountPostData {

        private String new_username;

        public ModifyUsername(String token) {
            super(token);
        }
    }

    private static class ModifyPass extends ModifyAccountPostData {

        private String new_password;
        private String repeat_new_password;

        private ModifyPass(String token) {
            super(token);
        }
    }
}
