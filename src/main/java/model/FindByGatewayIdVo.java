package model;

/**
 * The gateway as the server's findByGatewayId answers it (only what the callers read).
 */
public class FindByGatewayIdVo {
    /**
     * There is no setter, so only reflective parsing can set this field.
     */
    private String status;

    public String getStatus() {
        return status;
    }
}
