package pellevan.shared.activity

import pellevan.shared.core.CatalogueActivity

/** The catalogue screen as declared in the manifest. */
class PelleVanCatalogueActivity : CatalogueActivity()
