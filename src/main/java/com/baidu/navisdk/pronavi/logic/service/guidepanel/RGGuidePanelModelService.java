/*
 * Forwards API calls to the guide panel model by function id, passing the integer parameter
 * "paramA" to a primary or secondary update; the model is looked up once when the service is
 * built.
 */
package com.baidu.navisdk.pronavi.logic.service.guidepanel;

import com.baidu.navisdk.apicenter.Api;
import com.baidu.navisdk.apicenter.Result;
import com.baidu.navisdk.pronavi.data.model.RGGuidePanelModelM;
import com.baidu.navisdk.pronavi.logic.base.RGBaseLogicContext;
import com.baidu.navisdk.pronavi.logic.base.RGBaseLogicService;

import kotlin.jvm.internal.Intrinsics;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class RGGuidePanelModelService<C extends RGBaseLogicContext> extends RGBaseLogicService<C> {
    @NotNull
    public final RGGuidePanelModelM guidePanelModelM;

    public RGGuidePanelModelService(@NotNull C context) {
        super(context);
        Intrinsics.checkNotNullParameter(context, "context");
        // The model is fetched only here, so every later execute call updates this one instance.
        this.guidePanelModelM = this.logicContext.getModel(RGGuidePanelModelM.class);
    }

    @Override
    @Nullable
    public Result execute(@NotNull Api api) {
        Intrinsics.checkNotNullParameter(api, "api");
        int funcId = api.getFunctionId();
        // Id 30001 goes to onPrimaryUpdate and 30002 to onSecondaryUpdate; any other id changes
        // nothing.
        if (funcId != 30001) {
            if (funcId == 30002) {
                this.guidePanelModelM.onSecondaryUpdate(api.getIntParam("paramA"));
            }
        } else {
            this.guidePanelModelM.onPrimaryUpdate(api.getIntParam("paramA"));
        }
        // Every path returns null, so callers never get a result back from this service.
        return null;
    }

    @Override
    @NotNull
    public String getFuncName() {
        return "RGGuidePanelModelService";
    }
}
