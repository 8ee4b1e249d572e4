// Stand-in for the DCloud H5+ runtime's feature manager (lib.5plus.base); the plug-ins only receive it in init.
package io.dcloud.common.DHInterface;

public abstract class AbsMgr {
}
