/*
 * Base for protocol chain links that holds the next link; the constructor keeps neither argument,
 * so subclasses store what they need.
 */
package app.permission2;

import androidx.fragment.app.FragmentManager;

public abstract class AbstractProxyChain<T> implements ProxyChain {

  public ProxyChain next;

  public AbstractProxyChain(FragmentManager fragmentManager,T value) {
  }

  @Override
  public void setNext(ProxyChain next) {
    this.next = next;
  }
}
