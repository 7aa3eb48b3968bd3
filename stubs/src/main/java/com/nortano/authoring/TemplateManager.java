/* Stand-in for the Nortano CLM platform's class of this name: plain, in memory, only the members the package calls. */
package com.nortano.authoring;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import com.nortano.accountmanagement.UserEntity;
import com.nortano.error.BaseException;
import com.nortano.wf.Bundle;
import com.nortano.wf.BundleImpl;

/** Templates are the world's TemplateMgmtBO records; a record's files are its ReqNewBoilerplate fileName values. */
public class TemplateManager {
    public static List<Bundle> getActiveTemplateList(UserEntity ue, Bundle bundle) throws BaseException {
        return new ArrayList<Bundle>(ue.getBundleMap("TemplateMgmtBO").values());
    }

    public static List<String> getFileNamesList(List<Bundle> templates, UserEntity ue) {
        List<String> names = new ArrayList<String>();
        for (Bundle t : templates) {
            for (Map<String, Object> inst : ((BundleImpl) t).instances("ReqNewBoilerplate")) {
                names.add(String.valueOf(BundleImpl.raw(inst.get("fileName"))));
            }
        }
        return names;
    }
}
