/*
 * Contract for protocol dialog chains: handle a callback and set the following link.
 */
package app.permission2;

public interface ProxyChain {
  void handle(PermissionCallback permissionCallback);

  void setNext(ProxyChain next);
}
