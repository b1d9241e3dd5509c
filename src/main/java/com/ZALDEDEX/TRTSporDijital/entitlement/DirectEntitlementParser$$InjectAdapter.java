package com.ZALDEDEX.TRTSporDijital.entitlement;

import com.ZALDEDEX.TRTSporDijital.utils.BaseXmlParser;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A {@code Binding<DirectEntitlementParser>} implementation which allows
 * method bindings to be created lazily and return a properly linked
 * {@code DirectEntitlementParser} instance if needed. 
 * 
 * Should not be instantiated by anything other than its
 * associated {@code Module} class and the Dagger framework.
 */
public final class DirectEntitlementParser$$InjectAdapter extends Binding<DirectEntitlementParser> implements MembersInjector<DirectEntitlementParser>, Provider<DirectEntitlementParser> {
  private Binding<BaseXmlParser> supertype;

  public DirectEntitlementParser$$InjectAdapter() {
    // The first key is for provision and the second for members injection. True marks the binding
    // as a singleton, matching @Singleton.
    super("com.ZALDEDEX.TRTSporDijital.entitlement.DirectEntitlementParser", "members/com.ZALDEDEX.TRTSporDijital.entitlement.DirectEntitlementParser", true, DirectEntitlementParser.class);
  }

  /**
   * Used internally by the Dagger framework to perform linking
   * between different Bindings and/or MemberInjectors after all
   * of the Binding objects have been created.
   * 
   * @param linker used to request links between Binding instances.
   */
  @Override
  public void attach(Linker linker) {
    // BaseXmlParser is only members-injected here, so its members key is requested rather than a
    // provision key.
    supertype = (Binding<BaseXmlParser>) linker.requestBinding("members/com.ZALDEDEX.TRTSporDijital.utils.BaseXmlParser", DirectEntitlementParser.class, false, true);
  }

  /**
   * Used internally by the Dagger framework to collect the dependencies
   * of this binding; the superclass members binding is a members-injection dependency.
   */
  @Override
  public void getDependencies(Set<Binding<?>> injectMembers, Set<Binding<?>> injectMembersDirect) {
    // The superclass members binding is the only dependency, added to the direct members-injection
    // set.
    injectMembersDirect.add(supertype);
  }

  @Override
  public DirectEntitlementParser get() {
    // The constructor takes no arguments. Superclass members are injected before the instance is
    // handed out.
    DirectEntitlementParser result = new DirectEntitlementParser();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(DirectEntitlementParser object) {
    // Only superclass members are injected because this class declares no injected fields of its
    // own.
    supertype.injectMembers(object);
  }

}
