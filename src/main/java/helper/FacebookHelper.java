package helper;

import model.UpdateInfo;
import photo.galleryphotovault.gallerz.InitApplication;

/**
 * Gives the readers of the update screens the update info MainActivity.checkForUpdate stored in
 * InitApplication.updateInfo; null while no update document has been read.
 */
public class FacebookHelper {
    public String getMessage() {
        UpdateInfo info = InitApplication.updateInfo;
        return info == null ? null : info.getMessage();
    }

    public String getUpdateMessage() {
        return getMessage();
    }

    public String getUrl() {
        UpdateInfo info = InitApplication.updateInfo;
        return info == null ? null : info.getUrl();
    }
}
