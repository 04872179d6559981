// Stand-in for the QT SDK sign-in token.
package fm.qingting.qtsdk.entity;

public class UserToken {
    private final String accessToken, tokenType, refreshToken, userId;
    private final long expiresIn, expiresTime;

    public UserToken(String accessToken, String tokenType, String refreshToken, long expiresIn, long expiresTime, String userId) {
        this.accessToken = accessToken;
        this.tokenType = tokenType;
        this.refreshToken = refreshToken;
        this.expiresIn = expiresIn;
        this.expiresTime = expiresTime;
        this.userId = userId;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getTokenType() {
        return tokenType;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public long getExpiresIn() {
        return expiresIn;
    }

    public long getExpiresTime() {
        return expiresTime;
    }

    public String getUserId() {
        return userId;
    }
}
