package com.ixmelia.di.interfaces;

/**
 * Interface for components injection helpers
 */
public interface HasComponent<C> {
    /**
     * Returns the component of type C that this implementer holds for injection.
     */
    C getComponent();
}
