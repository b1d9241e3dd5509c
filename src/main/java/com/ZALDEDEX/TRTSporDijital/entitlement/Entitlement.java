/*
 * Holds one entitlement record of four string fields with value semantics: equals and hashCode use
 * the same four fields through Guava's null-tolerant helpers, so records with matching fields act
 * as equal map keys or set entries.
 */
package com.ZALDEDEX.TRTSporDijital.entitlement;

import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;

public class Entitlement
{
	public String productId = null;
	public String type = null;
	public String subscriberId = null;
	public String subscriberType = null;
	
	@Override
	public String toString()
	{
		return MoreObjects.toStringHelper(this)
				.add("productId", productId)
				.add("type", type)
				.add("subscriberId", subscriberId)
				.add("subscriberType", subscriberType)
	            .toString();
	}
	
    @Override
    public int hashCode() 
    {
        return Objects.hashCode(productId, type, subscriberId, subscriberType);
    }
    @Override
    public boolean equals(Object object) 
    {
      // instanceof is false for null, so equals(null) returns false; a subclass instance with
      // matching fields also compares equal.
      if (object instanceof Entitlement) 
      {
        Entitlement that = (Entitlement) object;
        return Objects.equal(this.productId, that.productId)
            && Objects.equal(this.type, that.type)
            && Objects.equal(this.subscriberId, that.subscriberId)
            && Objects.equal(this.subscriberType, that.subscriberType);
      }
      return false;
    }
}
