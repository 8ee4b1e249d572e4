/*
 * Speech module contract with prepare and release hooks, found through
 * ModuleManager.getSpeechModule.
 */
package module;

public interface SpeechModule {
    void prepare();

    void release();
}
