package pellevan.saykit.core

interface ConstantHolder
