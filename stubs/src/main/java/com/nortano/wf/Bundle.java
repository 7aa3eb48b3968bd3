/* Stand-in for the Nortano CLM platform's class of this name: plain, in memory, only the members the package calls. */
package com.nortano.wf;

import java.util.Calendar;
import java.util.List;

import com.nortano.accountmanagement.UserEntity;
import com.nortano.definition.Definition;
import com.nortano.fq.FQNode;
import com.nortano.fq.UniquePath;
import com.nortano.mcp.Parameter;
import com.nortano.security.common.Workgroup;

public interface Bundle {
    Object get(String name);

    String getAbsoluteJXPath();

    List<Bundle> getAllChildrenBundles(UserEntity ue);

    List<Bundle> getAllParentBundles(UserEntity ue);

    BundleDefinition getBundleDefinition();

    Definition getDefinition();

    String getDefinitionName();

    Object getDocument(UserEntity ue);

    FQNode.FQNodeList getFQChildren(UserEntity ue, String path);

    Object getFirstMatchingFQChild(UserEntity ue, String name);

    Task getFirstSimpleActiveTask(UserEntity ue);

    Object getHomeContext();

    int getId();

    Parameter getInfoComponentParam(String name);

    String getInfoComponentValue(UserEntity ue, String name);

    Object getInfoValueObject(String name);

    Calendar getModifiedDate();

    Object[] getMulticardComponentsByName(String comp);

    String getName();

    Object getOwner();

    Object getParameterValueObjectFromAnyComponent(String comp, String param);

    Object[] getParameterValueObjectsFromAnyMulticardComponent(String comp, String param);

    Task getRootTask();

    int getTrackingNumber();

    UniquePath getUniquePath();

    Workgroup getWorkgroup(UserEntity ue);

    boolean isAmendment(boolean deep);
}
