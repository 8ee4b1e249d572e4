package rxbinding.widget;

import android.widget.RadioGroup;

import androidx.annotation.CheckResult;

import io.reactivex.rxjava3.functions.Consumer;

import kotlin.Metadata;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

@Metadata(
        bv = {1, 0, 3},
        d1 = {"\0\u0010\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\u0010\b\n\u0002\b\u0003\u001a\u001b\u0010\u0003\u001a\n\u0012\u0006\b\0\u0012\u00020\u00020\u0001*\u00020\0H\u0007\u00a2\u0006\u0004\b\u0003\u0010\u0004\u00a8\u0006\u0005"},
        d2 = {"Landroid/widget/RadioGroup;", "Lio/reactivex/rxjava3/functions/Consumer;", "", "checked", "(Landroid/widget/RadioGroup;)Lio/reactivex/rxjava3/functions/Consumer;", "rxbinding_release"},
        k = 5,
        mv = {1, 4, 0},
        xs = "com/jakewharton/rxbinding4/widget/RxRadioGroup"
)
public final class RadioGroupCheckedKt {
    @CheckResult
    @NotNull
    public static final Consumer<? super Integer> checked(@NotNull RadioGroup $this$checked) {
        Intrinsics.checkParameterIsNotNull($this$checked, "$this$checked");
        return new Consumer<Integer>() {
            @Override
            public final void accept(Integer id) {
                // -1 means no selection
                if (id != null && id == -1) {
                    $this$checked.clearCheck();
                } else {
                    if (id == null) {
                        Intrinsics.throwNpe();
                    }
                    $this$checked.check(id);
                }
            }
        };
    }
}
