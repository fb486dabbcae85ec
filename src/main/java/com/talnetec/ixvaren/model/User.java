package com.talnetec.ixvaren.model;

/**
 * The signed-in user, kept as JSON in AppLocalCache. gesturePwd holds the wallet gesture
 * password Des3Util-encoded, empty until one is set.
 */
public class User extends BaseModel {
    private static final long serialVersionUID = 1L;

    private int id;
    private String code;
    private String name;
    private int defaultOrgId;
    private boolean teacher;
    private String gesturePwd;

    public User(int id, String code, String name, int defaultOrgId, boolean teacher) {
        this.id = id;
        this.code = code;
        this.name = name;
        this.defaultOrgId = defaultOrgId;
        this.teacher = teacher;
    }

    public int getId() {
        return id;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public int getDefaultOrgId() {
        return defaultOrgId;
    }

    public boolean isTeacher() {
        return teacher;
    }

    public boolean isStudent() {
        return !teacher;
    }

    public String getGesturePwd() {
        return gesturePwd;
    }

    /**
     * Changes this object only; AppLocalCache.saveCurrentUser keeps it.
     */
    public void setGesturePwd(String gesturePwd) {
        this.gesturePwd = gesturePwd;
    }
}
