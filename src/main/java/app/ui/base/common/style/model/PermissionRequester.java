/*
 * Holds the data for one permission prompt: the permissions to ask for, their request codes, the
 * display texts and a type number, all read and written through plain accessors with no checks.
 */
package app.ui.base.common.style.model;

public class PermissionRequester {

    public String[] permissions;
    public int[] codes;
    public String title, message, hint;

    public int type;
    public int getType() {
        return type;
    }

    public String getMessage() {
        return message;
    }

    public String getTitle() {
        return title;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String[] getPermissions() {
        return permissions;
    }

    public void setHint(String hint) {
        this.hint = hint;
    }

    /**
     * Replaces codes with a new three-slot array in a fixed order: index 0 is storage, index 1 is
     * record audio and index 2 is record video.
     */
    public void setCodes(int request_code_storage, int request_code_record_audio, int request_code_record_video) {
        this.codes = new int[]{request_code_storage, request_code_record_audio, request_code_record_video};
    }

    public String getHint() {
        return hint;
    }

    public int[] getCodes() {
        return codes;
    }

    /**
     * Keeps the caller's array reference, so later changes to that array show through
     * getPermissions.
     */
    public void setPermissions(String[] strings) {
        this.permissions = strings;
    }
}
