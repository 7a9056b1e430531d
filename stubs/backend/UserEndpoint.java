/*
 * Stand-in for the app's backend (REST under /rest/... and /restasync/...), written for this
 * project so tests can run the app against it on loopback. Not the real server.
 */
package backend;

import org.json.JSONObject;

/**
 * PUT /rest/user with the form fields userId, userName and, as the app's settings allow, tel,
 * telOpenYn, chattingAllowYn and fileKey (ServerApi.requestUserUpdate): the signed-in user's
 * profile takes the sent values, so the reply and every later data sync (of this user and of
 * the others) carry them. A fileKey names the photo sent before under that key to /rest/file
 * (ServerApi.requestUserImageUpload), which becomes the user's photo; the key "0" puts back the
 * default photo. The reply is the user as the app's user parser reads it (userId, userName, tel,
 * telOpenYn, chattingAllowYn, thumbUrl, imageUrl ...). A user id other than the signed-in one is
 * refused with 40300, an empty name with 40000.
 */
public class UserEndpoint extends Endpoint {
    private final FileKeep files;

    public UserEndpoint(Store store, FileKeep files) {
        super(store);
        this.files = files;
    }

    @Override
    protected Reply serve(Request request) throws Exception {
        if (!request.method.equals("PUT") || request.segments.size() != 2)
            return null;
        Store.Session session = session(request);
        if (session == null)
            return notSignedIn();
        if (!session.userId.equals(request.param("userId")))
            return Reply.error(403, 40300, "not the signed-in user");
        String name = request.param("userName");
        if (name == null || name.trim().length() == 0)
            return Reply.error(400, 40000, "userName is required");
        String fileKey = request.param("fileKey");
        JSONObject photo = fileKey == null || fileKey.equals("0") ? null : files.take(fileKey);
        if (fileKey != null && !fileKey.equals("0") && photo == null)
            return Reply.error(400, 40000, "no file under fileKey");

        JSONObject user = store.findUser(session.userId);
        // the store's methods lock the store, so the change holds its lock too
        synchronized (store) {
            user.put("userName", name.trim());
            if (request.param("tel") != null && !"0".equals(request.param("telModifyYn")))
                user.put("tel", request.param("tel"));
            if (request.param("telOpenYn") != null)
                user.put("telOpenYn", Integer.parseInt(request.param("telOpenYn")));
            if (request.param("chattingAllowYn") != null)
                user.put("chattingAllowYn", Integer.parseInt(request.param("chattingAllowYn")));
            if (fileKey != null) {
                user.put("thumbUrl", photo == null ? "" : photo.getString("thumbUrl"));
                user.put("imageUrl", photo == null ? "" : photo.getString("webUrl"));
            }
        }
        return Reply.ok(store.publicUser(user));
    }
}
