/*
 * Base for container commands. It holds the target container id and a type string, and declares
 * applyCommand, which each subclass implements against an EnterpriseContainerManager and uses to
 * report success. Because the class is Serializable, subclass fields must also be serializable or
 * marked transient.
 */
package com.lanrilor.admin.samsung.knox.command;

import com.lanrilor.admin.samsung.knox.ContainerCallback;
import com.sec.enterprise.knox.EnterpriseContainerManager;

import java.io.Serializable;

public abstract class ContainerCommand implements Serializable {

    private static final long serialVersionUID = 1L;

    private String awContainerId;
    private final String TYPE;

    protected ContainerCommand(String aWContainerId, String type) {
        this.awContainerId = aWContainerId;
        this.TYPE = type;
    }

    public String getAWContainerId() {
        return this.awContainerId;
    }

    public String getType() {
        return this.TYPE;
    }

    public abstract boolean applyCommand(EnterpriseContainerManager ecm, ContainerCallback cc);
}
