/*
 * Builds a PaymentOptionListComponent for a given parent by pulling one value from each provider
 * in a DependencyProviders bundle. Nothing is cached here, so every create call asks the providers
 * again.
 */
package ru.evtatia.sdk.kassa.payments.di;

public final class ComponentBuilderFactory implements PaymentOptionListComponent.Builder {

    public final DependencyProviders dependencies;

    public ComponentBuilderFactory(DependencyProviders dependencies) {
        this.dependencies = dependencies;
    }

    @Override
    public final PaymentOptionListComponent create(PaymentOptionListComponent.Parent parent) {
        DependencyProviders deps = this.dependencies;
        return new PaymentOptionListComponent(
                parent,
                deps.context.get(),
                deps.optionList.get(),
                deps.paymentParameters.get(),
                deps.metrics.get(),
                deps.analytics.get(),
                deps.settings.get(),
                deps.logoutHandler.get(),
                deps.paymentOptionStore.get(),
                deps.unbindHandler.get(),
                deps.optionListPresenter.get(),
                deps.optionListBuilder.get(),
                deps.testParameters.get(),
                deps.configSource.get()
        );
    }
}
