package com.calvavex.wsd.tns.server.tools.reporter;

/**
 * Defines the interface used to allow all objects using a report generator to be
 * notified of changes to the underlying repository.
 *
 */
public interface ReportListenerIfc
{
  /**
   * A report has been added to the repository.
   *
   * @param rd The descriptor of the report that was added.
   */
  public void reportAdded(ReportDescriptor rd);

  /**
   * A report has been deleted from the repository.
   *
   * @param rd The descriptor of the report that was deleted.
   */
  public void reportDeleted(ReportDescriptor rd);

  /**
   * A report has been modified in the repository.
   *
   * @param rd The descriptor of the report that was modified.
   */
  public void reportModified(ReportDescriptor rd);
}
